package com.zenratro.fragment.requirement;

/**
 * Adapter for HardwareRequirementListener.
 */
public abstract class HardwareRequirementAdapter implements HardwareRequirementListener {

    /**
     * Fired if a hardware requirement is met.
     *
     * @param library         library that started the HardwareRequirement.
     * @param hardwareFeature Hardware requirement met.
     */
    @Override
    public void onHardwareRequirementMet(Object library, String hardwareFeature) {
    }

    /**
     * Fired if a hardware requirement fails.
     *
     * @param library         library that started the HardwareRequirement.
     * @param hardwareFeature Hardware requirement.
     */
    @Override
    public void onHardwareRequirementFailed(Object library, String hardwareFeature) {
    }

    /**
     * Fired if all hardware requirement are met.
     *
     * @param library library that started the HardwareRequirement.
     */
    @Override
    public void onHardwareRequirementsMet(Object library) {
    }

    /**
     * Fired if all hardware requirement fail.
     *
     * @param library library that started the HardwareRequirement.
     */
    @Override
    public void onHardwareRequirementsFailed(Object library) {
    }

}
