package com.cyvovia.bflib.cloud.common.mm;

/**
 * The regions a party can search for matches in.
 */
public enum SearchRegion
{
    /**
     * The only region there is.
     */
    ALL
}
