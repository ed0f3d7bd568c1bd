/*
 * Whether a player is in a party: NONE or IN_PARTY.
 */
package com.cyvovia.bflib.cloud.common.player.status;

public enum PartyStatus {
    NONE,
    IN_PARTY
}
