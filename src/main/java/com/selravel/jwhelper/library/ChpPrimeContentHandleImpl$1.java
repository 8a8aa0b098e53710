package com.selravel.jwhelper.library;
