/*
 * The punishment kinds a player can be given: BAN or MUTE.
 */
package com.cyvovia.bflib.cloud.common.player;

public enum PunishmentType {
    BAN,
    MUTE
}
