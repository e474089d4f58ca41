/*
 * Holds one body-composition record entirely as String fields, each readable through exactly one
 * getter. The class never assigns a field itself, so every getter returns null until that field
 * has been given a value. Most measures come as a triple of value, Description and State, for
 * example bf, bfDescription and bfState, and each member of a triple is read on its own. Because
 * the numbers are text, a caller doing arithmetic must parse them first and handle null.
 */
package com.obletia.doctor.entity;

public class WeightItemEntity {
    private String age;
    /**
     * First of the value, description and state triples. Nothing here derives bfState or
     * bfDescription from bf, so the three agree only if whatever filled them made them agree.
     */
    private String bf;
    private String bfDescription;
    /**
     * Each State field is free text as well, so checking a state means comparing strings, and the
     * caller must handle an unexpected or null state.
     */
    private String bfState;
    private String bmi;
    private String bmiState;
    private String bmr;
    private String bmrDescription;
    private String bmrState;
    private String bodily;
    /**
     * Distinct from the age field; nothing compares the two or derives one from the other.
     */
    private String bodyAge;
    private String bodyAgeDescription;
    private String bodyAgeState;
    private String bone;
    private String boneDescription;
    private String boneState;
    /**
     * Record-level description, separate from each measure's own Description field.
     */
    private String description;
    private String fatControl;
    private String fatControlDescription;
    private String fatControlState;
    private String fatMass;
    private String fatMassDescription;
    private String fatMassState;
    private String ffm;
    private String ffmDescription;
    private String ffmState;
    /**
     * Plain text, with no fixed set of values checked here.
     */
    private String gender;
    private String grade;
    /**
     * The class never recomputes bmi from height and weight; all three are read exactly as stored.
     */
    private String height;
    private String id;
    private String infat;
    private String infatDescription;
    private String infatState;
    private String muscle;
    private String muscleDescription;
    private String muscleMass;
    private String muscleMassDescription;
    private String muscleMassState;
    private String muscleState;
    private String muscularControl;
    private String muscularControlDescription;
    private String muscularControlState;
    private String protein;
    private String proteinDescription;
    private String proteinState;
    /**
     * Kept as raw text. Sorting records by it as strings gives date order only if every value
     * shares one fixed-width format.
     */
    private String recordDate;
    private String sfat;
    private String sfatDescription;
    private String sfatState;
    private String skeletalMuscle;
    private String skeletalMuscleDescription;
    private String skeletalMuscleState;
    private String sourceName;
    /**
     * type and uploadType are separate codes, both plain text with no checked set of values.
     */
    private String type;
    private String uploadType;
    private String water;
    private String waterDescription;
    private String waterState;
    private String weight;

    /**
     * Returns the stored text, or null if the field was never given a value; the same holds for
     * every getter below.
     */
    public String getAge() {
        return this.age;
    }

    public String getBf() {
        return this.bf;
    }

    public String getBfDescription() {
        return this.bfDescription;
    }

    public String getBfState() {
        return this.bfState;
    }

    public String getBmi() {
        return this.bmi;
    }

    public String getBmiState() {
        return this.bmiState;
    }

    public String getBmr() {
        return this.bmr;
    }

    public String getBmrDescription() {
        return this.bmrDescription;
    }

    public String getBmrState() {
        return this.bmrState;
    }

    public String getBodily() {
        return this.bodily;
    }

    public String getBodyAge() {
        return this.bodyAge;
    }

    public String getBodyAgeDescription() {
        return this.bodyAgeDescription;
    }

    public String getBodyAgeState() {
        return this.bodyAgeState;
    }

    public String getBone() {
        return this.bone;
    }

    public String getBoneDescription() {
        return this.boneDescription;
    }

    public String getBoneState() {
        return this.boneState;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFatControl() {
        return this.fatControl;
    }

    public String getFatControlDescription() {
        return this.fatControlDescription;
    }

    public String getFatControlState() {
        return this.fatControlState;
    }

    public String getFatMass() {
        return this.fatMass;
    }

    public String getFatMassDescription() {
        return this.fatMassDescription;
    }

    public String getFatMassState() {
        return this.fatMassState;
    }

    public String getFfm() {
        return this.ffm;
    }

    public String getFfmDescription() {
        return this.ffmDescription;
    }

    public String getFfmState() {
        return this.ffmState;
    }

    public String getGender() {
        return this.gender;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    public String getInfat() {
        return this.infat;
    }

    public String getInfatDescription() {
        return this.infatDescription;
    }

    public String getInfatState() {
        return this.infatState;
    }

    public String getMuscle() {
        return this.muscle;
    }

    public String getMuscleDescription() {
        return this.muscleDescription;
    }

    public String getMuscleMass() {
        return this.muscleMass;
    }

    public String getMuscleMassDescription() {
        return this.muscleMassDescription;
    }

    public String getMuscleMassState() {
        return this.muscleMassState;
    }

    public String getMuscleState() {
        return this.muscleState;
    }

    public String getMuscularControl() {
        return this.muscularControl;
    }

    public String getMuscularControlDescription() {
        return this.muscularControlDescription;
    }

    public String getMuscularControlState() {
        return this.muscularControlState;
    }

    public String getProtein() {
        return this.protein;
    }

    public String getProteinDescription() {
        return this.proteinDescription;
    }

    public String getProteinState() {
        return this.proteinState;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    public String getSfat() {
        return this.sfat;
    }

    public String getSfatDescription() {
        return this.sfatDescription;
    }

    public String getSfatState() {
        return this.sfatState;
    }

    public String getSkeletalMuscle() {
        return this.skeletalMuscle;
    }

    public String getSkeletalMuscleDescription() {
        return this.skeletalMuscleDescription;
    }

    public String getSkeletalMuscleState() {
        return this.skeletalMuscleState;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getType() {
        return this.type;
    }

    public String getUploadType() {
        return this.uploadType;
    }

    public String getWater() {
        return this.water;
    }

    public String getWaterDescription() {
        return this.waterDescription;
    }

    public String getWaterState() {
        return this.waterState;
    }

    /**
     * Last getter. weight, like every measure here, comes back as unparsed text.
     */
    public String getWeight() {
        return this.weight;
    }
}
