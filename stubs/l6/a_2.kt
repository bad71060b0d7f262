// Stand-in for the update library's parse callback of async parsers (named by the app's parser, never called).
package l6

interface a_2
