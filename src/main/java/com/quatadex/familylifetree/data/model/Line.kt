/*
 * A segment from a start point to an end point in float coordinates, tagged with an integer
 * typeLine.
 */
package com.quatadex.familylifetree.data.model

data class Line(val xStart: Float, val yStart: Float, val xEnd: Float, val yEnd: Float, val typeLine: Int)
