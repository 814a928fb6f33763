// Stand-in for TextDrawable's ColorGenerator (com.amulyakhare:com.amulyakhare.textdrawable), which no
// registry here serves: picks a random tile colour from a palette dark enough for white letters.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xFFE53935, // red
            0xFFD81B60, // pink
            0xFF8E24AA, // purple
            0xFF5E35B1, // deep purple
            0xFF3949AB, // indigo
            0xFF1E88E5, // blue
            0xFF00897B, // teal
            0xFF43A047, // green
            0xFFF4511E, // deep orange
            0xFF6D4C41, // brown
            0xFF546E7A  // blue grey
    ));

    private final List<Integer> colors;
    private final Random random = new Random();

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors.get(random.nextInt(colors.size()));
    }
}
