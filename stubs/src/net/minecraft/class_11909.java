// Stand-in for Minecraft's Click (class_11909): a mouse press or release at a point of the scaled window.
package net.minecraft;

public record class_11909(double x, double y, int button) {}
