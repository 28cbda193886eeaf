package com.dratarex.gamesdk;

/**
 * The role data a game submits; no channel here reads any of it.
 */
public class YlwqGameData {
}
