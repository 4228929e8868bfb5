package com.listener;

/**
 * Adds no methods; inherits onViewEvent and isClosed from ViewEventListener.
 */
public interface ViewListener extends ViewEventListener{
}
