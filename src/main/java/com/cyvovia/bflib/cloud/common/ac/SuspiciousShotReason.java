package com.cyvovia.bflib.cloud.common.ac;

/**
 * Serialized through IPacket.writeEnum, so reordering or removing constants may change how
 * previously written values are decoded.
 */
public enum SuspiciousShotReason {
    /** The set of pellets in the shot was invalid. */
    INVALID_PELLET_SET,
    /** The spread of the shot was invalid. */
    INVALID_SPREAD,
    /** Shot was made faster than the weapon fire rate. */
    FIRE_RATE,
    /** Prediction for the shot reached too far. */
    PREDICTION_TOO_FAR,
    /** Shot tick supplied is too stale to use. */
    STALE_TICK,
    /** Shot occurred from an invalid position. */
    INVALID_POSITION,
    /** Player was not allowed to shoot. */
    CANNOT_SHOOT,
    /** The reported hit did not match. */
    HIT_MISMATCH
}
