/*
 * Holds vital-sign samples: a map from label to integer lists plus public length, kind and label
 * fields. The TYPE_ and LABEL_ constants supply integer and string codes for them.
 */
package com.fennolor.filemanage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitalSignData {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    
    public static final String LABEL_SPO  = "spo";
    public static final String LABEL_PR = "PR";
    public static final String LABEL_PI = "PI";

    public Map<String, List<Integer>> samplesByType = new HashMap<String, List<Integer>>();
    public int length = 0;
    public int kind = 0;
    public String label; 

}
