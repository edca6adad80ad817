package com.velvovik.adapters.exchange.rendering.models;

/**
 * What a renderer tells of a full-screen ad that is ready.
 */
public class ScreenAdInfo {
}
