// Stand-in for Minecraft's Element (class_364): what a screen holds.
package net.minecraft;

/**
 * Declares nothing; Minecraft's Element carries default mouse and key handlers.
 */
public interface class_364 {}
