package com.landerex.code.models;

/**
 * Element of TopListArray. Nothing reads its contents, so it holds no fields.
 */
public class TopList {
}
