/*
 * A singly linked list of listeners. add appends at the tail, so a walk from root keeps insertion
 * order.
 */
package com.velvovik.sdk.base

/**
 * A chain of listeners, walked from the root.
 */
class CASEvent<T> {
    class Node<T>(val value: T, var next: Node<T>?)

    var root: Node<T>? = null

    /**
     * Walks every node, so each add costs the length of the list. Duplicate values are kept.
     */
    fun add(value: T) {
        val node = Node(value, null)
        var last = root ?: run {
            root = node
            return
        }
        while (true) last = last.next ?: break
        last.next = node
    }

    fun clear() {
        root = null
    }
}
