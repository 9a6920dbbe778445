/*
 * Posted on the EventBus when the find-page configuration has been fetched and saved.
 */
package com.pb.book.common.bean;

public class ConfigEvent {
}
