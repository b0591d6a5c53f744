/*
 * Three flip choices: none, horizontal or vertical.
 */
package com.talvetra.momomediaext.filter;

public enum FlipType {
    NONE, HORIZONTAL, VERTICAL
}
