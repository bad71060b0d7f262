// Stand-in for the update library's parser type under its other name: the same type as o6.d_2.
package u4

typealias f_2 = o6.d_2
