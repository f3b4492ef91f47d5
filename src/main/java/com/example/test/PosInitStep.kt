/*
 * POS setup stages, with declaration order fixing each ordinal: branch, terminal, shift.
 */
package com.example.test

enum class PosInitStep {
    SELECT_BRANCH,
    SELECT_TERMINAL,
    OPEN_SHIFT
}
