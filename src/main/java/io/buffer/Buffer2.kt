package io.buffer

typealias Buffer2 = okio.Buffer
