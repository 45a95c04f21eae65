package com.fenveno.event.base;

/**
 * Tag interface marking the implementing class as a sequenced event
 */
public interface Sequenced {
}
