package com.zenratro.obj
