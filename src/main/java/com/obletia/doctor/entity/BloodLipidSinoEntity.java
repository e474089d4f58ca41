package com.obletia.doctor.entity;

/**
 * The "result" of a lipid reading from the SDK's SLX-120 analyser (JSON: {"CHOL":{"value":..,"unit":..},"HDLC":..,
 * "TG":..,"LDLC":..}), as SinoDetectionManager reads it.
 */
public class BloodLipidSinoEntity {
    private Item CHOL;
    private Item HDLC;
    private Item TG;
    private Item LDLC;

    public Item getCHOL() {
        return CHOL;
    }

    public Item getHDLC() {
        return HDLC;
    }

    public Item getTG() {
        return TG;
    }

    public Item getLDLC() {
        return LDLC;
    }

    public static class Item {
        private String value;
        private String unit;

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }
    }
}
