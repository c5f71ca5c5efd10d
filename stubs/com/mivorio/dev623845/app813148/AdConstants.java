package com.mivorio.dev623845.app813148;

/**
 * Stand-in for the ad service's constants: the places an ad can be shown.
 */
public final class AdConstants {

    public enum AdPosition { CONTENT }
}
