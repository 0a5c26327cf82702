// Stand-in for the Bukkit API: a 3D vector.
package org.bukkit.util

import kotlin.math.sqrt

class Vector(val x: Double, val y: Double, val z: Double) {
    /**
     * Returns a new vector, while Bukkit's subtract, multiply and normalize change and return the
     * vector itself.
     */
    fun subtract(other: Vector) = Vector(x - other.x, y - other.y, z - other.z)
    fun multiply(factor: Double) = Vector(x * factor, y * factor, z * factor)
    fun lengthSquared() = x * x + y * y + z * z
    fun normalize() = multiply(1 / sqrt(lengthSquared()))
    override fun toString() = "$x $y $z"
}
