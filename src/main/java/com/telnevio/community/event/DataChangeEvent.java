package com.telnevio.community.event;

/**
 * Something the open screens show has changed (rooms, a WeChat binding): reload it.
 */
public class DataChangeEvent {
}
