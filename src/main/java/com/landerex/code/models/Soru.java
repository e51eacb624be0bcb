package com.landerex.code.models;

/**
 * Element of SoruArray. Nothing reads its contents, so it holds no fields.
 */
public class Soru {
}
