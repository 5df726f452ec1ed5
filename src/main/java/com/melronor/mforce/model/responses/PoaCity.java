package com.melronor.mforce.model.responses;

/**
 * City record nested in the POA responses.
 */
public class PoaCity {
}
