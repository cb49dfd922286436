package io.buffer

typealias Timeout = okio.Timeout
