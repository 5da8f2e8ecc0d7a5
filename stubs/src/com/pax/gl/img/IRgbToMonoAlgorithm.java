package com.pax.gl.img;

/** Stand-in for the PAX GL colour to black-and-white rule: 0 black, 1 white. */
public interface IRgbToMonoAlgorithm {
    int evaluate(int r, int g, int b);
}
