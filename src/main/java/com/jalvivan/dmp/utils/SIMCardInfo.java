package com.jalvivan.dmp.utils;

/** The SIM card's details; the screens only keep a field of this type. */
public class SIMCardInfo {
}
