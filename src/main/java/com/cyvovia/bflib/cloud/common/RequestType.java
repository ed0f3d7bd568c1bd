/*
 * Pairs each request kind with a RequestScope saying who may make that request. For example,
 * PLAYER_INVENTORY is SELF_ONLY and PLAYER_STATUS is FRIENDS_AND_PARTY.
 */
package com.cyvovia.bflib.cloud.common;

public enum RequestType {

  NONE(RequestScope.ANY),
  PLAYER_DATA(RequestScope.ANY),
  PLAYER_INVENTORY(RequestScope.SELF_ONLY),
  CLOUD_STATS(RequestScope.ANY),
  PLAYER_INVENTORY_DEFAULTS(RequestScope.SELF_ONLY),
  PLAYER_INVENTORY_SHOWCASE(RequestScope.SELF_ONLY),
  PLAYER_FRIENDS(RequestScope.SELF_ONLY),
  CLAN_DATA(RequestScope.ANY),
  PLAYER_CHALLENGES(RequestScope.SELF_ONLY),
  PLAYER_STATUS(RequestScope.FRIENDS_AND_PARTY),
  INVENTORY_MINIMAL(RequestScope.ANY),
  PLAYER_MATCHES(RequestScope.ANY),
  ;

  /**
   * This is fixed per constant by its constructor argument.
   */
  private final RequestScope scope;

  RequestType(RequestScope scope) {
    this.scope = scope;
  }

  public RequestScope getScope() {
    return scope;
  }
}
