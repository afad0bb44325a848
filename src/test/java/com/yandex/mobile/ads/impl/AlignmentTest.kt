/*
 * Checks that valueMapper turns each Alignment, in declaration order, into top, center and bottom.
 */
package com.yandex.mobile.ads.impl

import org.junit.Assert.assertEquals
import org.junit.Test

class AlignmentTest {
    @Test
    fun valueMapperGivesEachAlignmentsValue() {
        assertEquals(listOf("top", "center", "bottom"), Alignment.values().map(Alignment.valueMapper))
    }
}
