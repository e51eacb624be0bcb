package com.landerex.code.models;

/**
 * Element of StoreArray. Nothing reads its contents, so it holds no fields.
 */
public class Store {
}
