package com.calvotor.gamelib.store;

/**
 * These state values for each product. Unity calls 'GetProductInfo(PRODUCT_ID)' to check
 * the product's current state, which is returned as one of these results.
 */
public enum ProductStateCode
{
    /**
     * GetProductInfo returns ordinal(), so these codes rely on this order. Add new states only at
     * the end.
     */
    None,               // Code 0 - Value Not Requested Yet.
    Fetching,           // Code 1 - Value Being Obtained.
    Done,               // Code 2 - Value Ready For Use.
    Error,              // Code 3 - Value Load Failure.
    ErrorNA,            // Code 4 - The device or version does not support this feature.
    DoneRefreshing      // Code 5 - State set to check the value hasn't changed. (Same value as 'DONE').
}
