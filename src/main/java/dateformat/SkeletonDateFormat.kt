package dateformat

typealias SkeletonDateFormat = app.datepattern.DatePattern2
