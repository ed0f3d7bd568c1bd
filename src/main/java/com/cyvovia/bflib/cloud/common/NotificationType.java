/*
 * Lists nine notification categories, plus NONE as a separate entry.
 */
package com.cyvovia.bflib.cloud.common;

public enum NotificationType {
    NONE,
    FRIEND_LOGINS,
    FRIEND_REQUESTS,
    FRIEND_RANK_UPS,
    FRIEND_PRESTIGE,
    RANK_UPS,
    ACHIEVEMENTS,
    DAILY_CHALLENGE,
    PARTY_INVITES,
    CLAN_INVITES
}
