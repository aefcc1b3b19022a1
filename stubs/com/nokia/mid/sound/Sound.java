package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI Sound class, which no registry serves. The game names the type and
 * calls no member.
 */
public class Sound {
}
