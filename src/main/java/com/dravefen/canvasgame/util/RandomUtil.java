/*
 * Supplies random integers from 0 to 99 for percentage rolls.
 */
package com.dravefen.canvasgame.util;

public class RandomUtil {

    private RandomUtil() {

    }

    public static int getRandomPercentage() {

        return (int) (100 * Math.random());

    }
}
