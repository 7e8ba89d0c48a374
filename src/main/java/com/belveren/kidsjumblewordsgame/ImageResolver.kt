/*
 * Turns a letter into a drawable id by its distance from 'A' in two parallel 26-entry tables,
 * after uppercasing, so 'b' and 'B' both pick index 1.
 */
package com.belveren.kidsjumblewordsgame

// Gives the tile image of each letter A-Z: keys (to pick) and blocks (the answer).
class ImageResolver {
    /**
     * Order must stay A to Z in both tables, since the index is the letter's offset from 'A'.
     */
    private val keyImages = intArrayOf(
        R.drawable.key_a, R.drawable.key_b, R.drawable.key_c, R.drawable.key_d,
        R.drawable.key_e, R.drawable.key_f, R.drawable.key_g, R.drawable.key_h,
        R.drawable.key_i, R.drawable.key_j, R.drawable.key_k, R.drawable.key_l,
        R.drawable.key_m, R.drawable.key_n, R.drawable.key_o, R.drawable.key_p,
        R.drawable.key_q, R.drawable.key_r, R.drawable.key_s, R.drawable.key_t,
        R.drawable.key_u, R.drawable.key_v, R.drawable.key_w, R.drawable.key_x,
        R.drawable.key_y, R.drawable.key_z
    )

    private val blockImages = intArrayOf(
        R.drawable.block_a, R.drawable.block_b, R.drawable.block_c, R.drawable.block_d,
        R.drawable.block_e, R.drawable.block_f, R.drawable.block_g, R.drawable.block_h,
        R.drawable.block_i, R.drawable.block_j, R.drawable.block_k, R.drawable.block_l,
        R.drawable.block_m, R.drawable.block_n, R.drawable.block_o, R.drawable.block_p,
        R.drawable.block_q, R.drawable.block_r, R.drawable.block_s, R.drawable.block_t,
        R.drawable.block_u, R.drawable.block_v, R.drawable.block_w, R.drawable.block_x,
        R.drawable.block_y, R.drawable.block_z
    )

    /**
     * A char outside A-Z after uppercasing falls outside 0..25 and throws
     * ArrayIndexOutOfBoundsException; for example '1' gives 49 - 65 = -16.
     */
    fun keyImage(letter: Char): Int = keyImages[letter.uppercaseChar() - 'A']

    fun blockImage(letter: Char): Int = blockImages[letter.uppercaseChar() - 'A']
}
