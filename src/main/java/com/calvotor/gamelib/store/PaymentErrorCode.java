package com.calvotor.gamelib.store;

/**
 * When a Store Transaction fails, this enum will identify the reason code.
 */
public enum PaymentErrorCode
{
    /**
     * Declaration order fixes each ordinal, so Unknown is 0.
     */
    Unknown,
    ClientInvalid,
    PaymentCancelled,
    PaymentInvalid,
    PaymentNotAllowed,
    InvalidReceipt,
    UnverifiedReceipt,
    HaveReachedSpendingLimit
}
