package com.landerex.code.models;

/**
 * Element of StoreCashArray. Nothing reads its contents, so it holds no fields.
 */
public class StoreCash {
}
