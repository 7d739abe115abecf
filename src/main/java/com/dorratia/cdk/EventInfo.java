package com.dorratia.cdk;

/**
 * A custom game event passed to gameEventReport.
 */
public class EventInfo {
}
