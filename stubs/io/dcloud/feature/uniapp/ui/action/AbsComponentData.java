package io.dcloud.feature.uniapp.ui.action;

/**
 * Stand-in for the uni-app runtime's component description; nothing here reads it.
 */
public abstract class AbsComponentData {
}
