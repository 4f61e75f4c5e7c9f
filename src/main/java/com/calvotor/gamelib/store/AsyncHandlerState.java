/*
 * Two-value flag that HLBillingService sets to busy while a SKU details query is outstanding and
 * back to inactive when it ends.
 */
package com.calvotor.gamelib.store;

public enum AsyncHandlerState
{
    STATE_INACTIVE,
    STATE_BUSY
}
