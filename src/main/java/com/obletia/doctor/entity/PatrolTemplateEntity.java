/*
 * Read-only name and content of a patrol template; no method here assigns either field.
 */
package com.obletia.doctor.entity;

public class PatrolTemplateEntity {

    private String templateContent;

    private String templateName;

    public String getTemplateContent() {
        return templateContent;
    }

    public String getTemplateName() {
        return templateName;
    }
}
