package com.ixlelor; public class ProductTest extends AppTest {}
