package com.zenratro.fragment.requirement;

/**
 * Callback to inform if a hardware requirement is met or not.
 */
public interface HardwareRequirementListener {

    /**
     * Fired if a hardware requirement is met.
     *
     * @param library         library that started the HardwareRequirement.
     * @param hardwareFeature Hardware requirement met.
     */
    void onHardwareRequirementMet(Object library, String hardwareFeature);

    /**
     * Fired if a hardware requirement fails.
     *
     * @param library         library that started the HardwareRequirement.
     * @param hardwareFeature Hardware requirement.
     */
    void onHardwareRequirementFailed(Object library, String hardwareFeature);

    /**
     * Fired if all hardware requirement are met.
     *
     * @param library library that started the HardwareRequirement.
     */
    void onHardwareRequirementsMet(Object library);

    /**
     * Fired if all hardware requirement fail.
     *
     * @param library library that started the HardwareRequirement.
     */
    void onHardwareRequirementsFailed(Object library);

}
