package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 护理评估问卷: a questionnaire (name, measures note) with its question groups, each question with
 * its scored options, and the member's base measurements (extendInfo). Served by
 * getNursingAssessmentQuestionnaireInfo and, with the saved answers checked, inside an assessment's
 * detail.
 */
public class RiskAssQuestionEntity implements Serializable {

    private String name;
    /** 护理措施 shown with the result. */
    private String note;
    /**
     * Groups hold questions and questions hold options; a chosen answer is the option whose
     * checked is "1".
     */
    private List<QuestionGroupEntity> questionGroupDtos;
    /**
     * No initial value, so it stays null when the reply has no extendInfo; check before reading.
     */
    private ExtendInfo extendInfo;

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public List<QuestionGroupEntity> getQuestionGroupDtos() {
        return questionGroupDtos;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public static class QuestionGroupEntity implements Serializable {

        private List<QuestionEntity> questionDtos;

        public List<QuestionEntity> getQuestionDtos() {
            return questionDtos;
        }

        public static class QuestionEntity implements Serializable {

            private String id;
            private String name;
            /**
             * The question's score is the value of its checked option, e.g. options valued 0, 1
             * and 2 with the second checked give 1.
             */
            private List<OptionEntity> answerDtos;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<OptionEntity> getAnswerDtos() {
                return answerDtos;
            }

            /** One answer option; value is its score (or A/B/C for the Mini nutrition form). */
            public static class OptionEntity implements Serializable {

                private String id;
                private String name;
                /**
                 * Text that holds numbers for scored forms but A, B or C for the Mini nutrition
                 * form; tell the two apart before parsing.
                 */
                private String value;
                /** "1" when this option is the chosen answer. */
                private String checked;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public String getChecked() {
                    return checked;
                }

                /**
                 * Takes a string: write "1" to mark the option as the chosen answer, as the saved
                 * detail does.
                 */
                public void setChecked(String checked) {
                    this.checked = checked;
                }
            }
        }
    }

    /** The member's measurements kept with the questionnaire. */
    public static class ExtendInfo implements Serializable {

        /**
         * All measurements are kept as text, exactly as sent.
         */
        private String weight;
        private String height;
        /**
         * Taken as sent, not worked out here from weight and height; for example, 60 kg at 1.60 m
         * would give 60 / 2.56 = 23.4.
         */
        private String bmi;
        private String bicepsCircumference;
        private String calfGirth;
        private String gripPower;

        public String getWeight() {
            return weight;
        }

        public String getHeight() {
            return height;
        }

        public String getBmi() {
            return bmi;
        }

        public String getBicepsCircumference() {
            return bicepsCircumference;
        }

        public String getCalfGirth() {
            return calfGirth;
        }

        public String getGripPower() {
            return gripPower;
        }

        @Override
        public String toString() {
            // Lists every measurement, for logging the whole block at once.
            return "ExtendInfo{weight='" + weight + "', height='" + height + "', bmi='" + bmi + "', bicepsCircumference='"
                    + bicepsCircumference + "', calfGirth='" + calfGirth + "', gripPower='" + gripPower + "'}";
        }
    }
}
