/*
 * Empty type with no fields; an instance signals by its class alone.
 */
package com.pb.book.common.bean;

public class QueueFinishedEvent {
}
