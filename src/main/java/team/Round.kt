package team

typealias Round = football.Round2
