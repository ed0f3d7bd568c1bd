package com.cyvovia.bflib.cloud.common;

/**
 * A player's clan, subclassed by the caller.
 */
public abstract class AbstractClanData {
}
