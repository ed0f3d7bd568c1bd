/*
 * Booster kinds; EXP is the only type a Booster can carry.
 */
package com.cyvovia.bflib.cloud.common.player;

public enum BoosterType {
    EXP
}
