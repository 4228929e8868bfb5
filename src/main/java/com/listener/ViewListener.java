package com.listener;

/**
 * Adds no methods; inherits onViewEvent and isActive from ViewEventListener.
 */
public interface ViewListener extends ViewEventListener{
}
