package com.evrevio.MalaysiaTripPlanner.models;

import java.util.ArrayList;

/**
 * The events read by utils.Parser.
 */
public class EventsList extends ArrayList<Event> {

	private static final long serialVersionUID = 1L;
}
